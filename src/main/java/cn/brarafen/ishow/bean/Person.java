/*
 * A minimal holder with a single public name field that starts as null.
 */
package cn.brarafen.ishow.bean;

public class Person {
	public String name;
}
