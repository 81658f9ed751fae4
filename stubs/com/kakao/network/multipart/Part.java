/*
 * Stand-in for the Kakao SDK's network module (com.kakao.network), which no registry serves:
 * written from this project's callers only.
 */
package com.kakao.network.multipart;

/**
 * A part of a multipart body. No request of this project sends one.
 */
public interface Part {
}
