package com.kakao.channel.ui.activity;

/**
 * Pages in a view pager are told when they become hidden or visible, and why.
 */
public interface ViewPagerLifecycled {

    public enum CallerMethod {
        ON_RESUME, // 생명주기상 resume 에서 viewpager 를 감지한 경우 (onResumeFragments) - 절전모드 진입 등에 발생
        ON_PAGE_CHANGED, // 화면에 노출되기 위한 용도로 각 view 가 페이지 전환 시점으로 판단한 경우
        ON_BASE;// 보편적 accounts(최초 로딩이나 계정 변경등)에 대한 부분이 체크된 경우
    }

    void onPageInvisible();

    void onPageVisible(CallerMethod callerMethod);
}
