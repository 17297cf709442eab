// Stand-in for xUtils 2 ViewUtils (not served): @ContentView/@ViewInject/@OnClick/@OnItemClick/@OnRadioGroupCheckedChange injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /** setContentView(@ContentView) 后注入该 Activity 及其父类 */
    public static void inject(Activity activity) {
        for (Class<?> c : ownClasses(activity)) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        injectObject(activity, activity);
    }

    /** 在 root 中查找 view，注入 handler（如 Fragment） */
    public static void inject(Object handler, View root) {
        injectObject(handler, root);
    }

    // handler 的类及父类，子类在前，到 android. / java. 的类为止
    private static List<Class<?>> ownClasses(Object handler) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        // Unlike xUtils 2, which injects only the fields and methods declared on the handler's own
        // class, this stub also walks its superclasses.
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            list.add(c);
        }
        return list;
    }

    private static View findView(Object source, int id) {
        return source instanceof Activity ? ((Activity) source).findViewById(id) : ((View) source).findViewById(id);
    }

    private static void injectObject(Object handler, Object source) {
        List<Class<?>> classes = ownClasses(handler);
        // 父类先绑定，子类对同一 id 的绑定后设置而生效
        for (int i = classes.size() - 1; i >= 0; i--) {
            Class<?> c = classes.get(i);
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = findView(source, viewInject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        // Any failure here is thrown; xUtils 2 logs injection errors and carries
                        // on with the next member.
                        throw new RuntimeException(e);
                    }
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = findView(source, id);
                        if (view != null) {
                            view.setOnClickListener(new EventListener(handler, method));
                        }
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View view = findView(source, id);
                        if (view != null) {
                            setOnItemClickListener(view, new EventListener(handler, method));
                        }
                    }
                }
                OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onChecked != null) {
                    for (int id : onChecked.value()) {
                        View view = findView(source, id);
                        if (view != null) {
                            ((RadioGroup) view).setOnCheckedChangeListener(new EventListener(handler, method));
                        }
                    }
                }
            }
        }
    }

    // AdapterView，或带 public setOnItemClickListener 的包装 view（如 PullToRefreshListView）
    private static void setOnItemClickListener(View view, AdapterView.OnItemClickListener listener) {
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setOnItemClickListener(listener);
            return;
        }
        try {
            view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class).invoke(view, listener);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class EventListener implements View.OnClickListener, AdapterView.OnItemClickListener,
            RadioGroup.OnCheckedChangeListener {
        private final Object handler;
        private final Method method;

        EventListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        private void call(Object... args) {
            try {
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            call(group, checkedId);
        }
    }
}
