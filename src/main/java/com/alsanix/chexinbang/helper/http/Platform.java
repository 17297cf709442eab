/*
 * Declares an empty public class with no members.
 */
package com.alsanix.chexinbang.helper.http;

public class Platform {
}
