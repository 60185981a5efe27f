/*
 * Declares an empty subclass of i9.a_2 typed to Object, adding no members of its own.
 */
package com.jaldezo.crossnet.presenter;

class DefaultPresenter extends i9.a_2<Object> {
}
