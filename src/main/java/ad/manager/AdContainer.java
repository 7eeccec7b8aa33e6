package ad.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告容器接口（扩展 AdHost）。
 */
public interface AdContainer extends AdHost {
    /**
     * 获取容器内 ViewGroup 引用。
     */
    ViewGroup getParent();
    /**
     * 添加广告视图到容器并使用指定 tag。
     */
    @Override
    void addADView(View adView, String tag);
    /**
     * 获取容器宿主 Activity。
     */
    @Override
    Activity getActivity();
}
