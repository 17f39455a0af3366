/*
 * Declares an empty class that holds no state and defines no behaviour.
 */
package com.jaldabex.xuetianxia.main.model;

public class IHomeModel {

}
