/*
 * An empty interface with no members, so implementing it requires nothing.
 */
package com.jaldabex.xuetianxia.restructure.mvp;

public interface IModel {
}
