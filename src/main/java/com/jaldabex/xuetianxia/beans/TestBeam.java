/*
 * Declares a public class that has no fields or methods.
 */
package com.jaldabex.xuetianxia.beans;

public  class TestBeam {

}
