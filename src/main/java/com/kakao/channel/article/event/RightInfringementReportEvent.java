/*
 * Carries no data, so a receiver can act only on its type.
 */
package com.kakao.channel.article.event;

public class RightInfringementReportEvent {
}
