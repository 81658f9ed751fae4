/*
 * Empty marker class with no fields or methods; only its type carries meaning.
 */
package com.kakao.channel.posting;

public class ShowPostDateTimeSetDialogEvent {
}
