/*
 * Orders car makes by their first-letter key. "@" comes before every other key, "#" comes after
 * every other key, and the rest are ordered by String.compareTo.
 */
package com.alsanix.chexinbang.ui.view.sidebar;

import com.alsanix.chexinbang.data.carinfobean.CarMakeBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CarMakeBean> {
    @Override
    public int compare(CarMakeBean carMakeBean, CarMakeBean another) {
        // Equal keys compare as 0, so makes that share a letter keep their relative order under a
        // stable sort such as Collections.sort.
        if (carMakeBean.getFirstLetter().equals(another.getFirstLetter())) {
            return 0;
        } else if (carMakeBean.getFirstLetter().equals("@")
                || another.getFirstLetter().equals("#")) {
            return -1;
        } else if (carMakeBean.getFirstLetter().equals("#") || another.getFirstLetter().equals("@")) {
            return 1;
        } else {
            return carMakeBean.getFirstLetter().compareTo(another.getFirstLetter());
        }

    }
}
