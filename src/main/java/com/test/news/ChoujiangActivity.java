/*
 * An empty class with no members, no supertype and no interfaces.
 */
package com.test.news;

public class ChoujiangActivity  {

}
