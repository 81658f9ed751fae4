/*
 * Pairs the mode screen's view, which shows the selected mode by index, with its presenter, which
 * receives the newly chosen index.
 */
package com.kakao.channel.setting.alert;

import com.kakao.channel.common.mvp.MVPBasePresenter;
import com.kakao.channel.common.mvp.MVPBaseView;

public interface AlertModeSettingContract {
	interface View extends MVPBaseView<Presenter> {
		void setSelectedMode(int mode);
	}
	interface Presenter extends MVPBasePresenter {
		void setNotificationMode(int mode);
	}
}
