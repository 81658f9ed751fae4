/*
 * A single dispose method, for objects that release their own resources.
 */
package com.kakao.base;

public interface Disposable {

    void dispose();

}
