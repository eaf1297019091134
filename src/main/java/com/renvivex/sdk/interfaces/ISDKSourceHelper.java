package com.renvivex.sdk.interfaces;

import android.graphics.Rect;

import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

/**
 * Source list, selection and visibility interface. SDKSourceItem is also the parameter type of the
 * per-source checks in ISDKPictureHelper, so changing its constants affects both interfaces.
 */
public interface ISDKSourceHelper {

    /**
     * 输入源项目枚举.
     */
    enum SDKSourceItem {

        /**
         * Ordinals: HDMI1 0 to HDMI4 3, DP 4, PC 5, DVD 6, ANDROID_SLOT 7, VGA1 8, VGA2 9, YPbPr
         * 10, AV 11, ATV 12, DTV 13, ANDROID 14, RECORD 15, TYPE_C1 16, TYPE_C2 17, NONE 18.
         * selectSourceIndex takes an int that its signature does not tie to these ordinals.
         */
        HDMI1,
        HDMI2,
        HDMI3,
        HDMI4,
        DP,
        PC,
        DVD,
        ANDROID_SLOT,
        VGA1,
        VGA2,
        /**
         * This is the only mixed-case name in the enum. valueOf is case-sensitive, so only "YPbPr"
         * maps to it, and "YPBPR" throws IllegalArgumentException.
         */
        YPbPr,
        AV,
        ATV,
        DTV,
        ANDROID,
        RECORD,
        TYPE_C1,
        TYPE_C2,
        /**
         * NONE is a real constant, not null, so a method returning SDKSourceItem can report no
         * source without returning null. It is last, at ordinal 18.
         */
        NONE,
    }

    /**
     * 输入源加载回调.
     */
    interface SourceItemListener {
        /**
         * on source item loaded
         *
         * @param item 输入源 {@link SDKSourceItem}
         */
        void onSourceItem(SDKSourceItem item);
    }

    /**
     * 输入源列表加载回调.
     */
    interface SourceListListener {
        /**
         * on source List loaded
         *
         * @param items 当前sourceList
         */
        void onSourceListChanged(List<SDKSourceItem> items);
    }

    /**
     * is source item available.
     */
    @Deprecated
    boolean isSourceAvailable();

    /**
     * 设置输入源是否启用
     */
    void setSourceEnabled(boolean enable);

    /**
     * 判断输入源类型是否合法.
     *
     * @return true 合法, false 非法
     */
    boolean isSourceLegacy();

    /**
     * 判断输入源是否就绪
     */
    boolean isSourceReady();

    /**
     * 重置输入源状态
     */
    void resetSourceState();

    /**
     * 获取当前输入源
     */
    SDKSourceItem getCurrentSource();

    /**
     * 获取上次的输入源
     */
    SDKSourceItem getLastSource();

    SDKSourceItem getDefaultSource();

    /**
     * 获取上一个输入源
     */
    SDKSourceItem getPreviousSource();

    /**
     * 是否正在切换
     */
    boolean isSourceSwitching();

    /**
     * 是否已锁定
     */
    boolean isSourceLocked();

    /**
     * 是否可切换
     */
    boolean isSourceSwitchable();

    /**
     * 获取输入源的model集合
     */
    List<SDKSourceModel> getSourceModels();

    /**
     * 获取所有输入源的model集合
     */
    List<SDKSourceModel> getSourceModelsAll();

    /**
     * 获得当前使用的输入源
     */
    List<SDKSourceModel> getSourceModelList();

    /**
     * 设置输入源model集合
     */
    void setSourceModels(List<SDKSourceModel> models);

    /**
     * 返回当前支持的输入源
     */
    List<SDKSourceItem> getSourceItems();

    /**
     * 切换信号源
     */
    void selectSourceIndex(int index);

    /**
     * 添加一个输入源
     */
    void addSource(SDKSourceItem item);

    /**
     * 获取所有输入源名称
     */
    List<String> getSourceNames();

    /**
     * 获取输入源标签
     */
    @Deprecated
    List<String> getSourceLabels();

    /**
     * Sources所有标题
     */
    List<String> getSourceTitles();

    /**
     * Sources所有id
     */
    List<String> getSourceIds();

    /**
     * 获取输入源旧名称
     */
    List<String> getLegacySourceNames();

    /**
     * 判断Item是否可见
     */
    boolean isSourceVisible(SDKSourceItem item);

    /**
     * 设置信号源的可见性
     *
     * @param visible control if the item shows
     */
    void setSourceVisible(SDKSourceItem item, boolean visible);

    /**
     * 清除所有输入源
     */
    void clearSources();

    /**
     * 重置输入源
     */
    void resetSources();

    /**
     * 加载输入源
     */
    @Deprecated
    void loadSources();

    /**
     * 刷新输入源信息.
     */
    void refreshSources();

    /**
     * 释放.
     */
    @Deprecated
    void release();

    /**
     * 设置输入源标签.
     */
    @Deprecated
    void setSourceLabel(String label);

    /**
     * 获取输入源标签.
     */
    @Deprecated
    String getSourceLabel();

    /**
     * 设置输入源启动策略.
     */
    @Deprecated
    void setBootStrategy(SDKPcBootStrategy bootState);

    /**
     * 获取输入源启动策略
     */
    @Deprecated
    SDKPcBootStrategy getBootStrategy();

    /**
     * 重新加载输入源
     */
    @Deprecated
    void reloadSources();

    /**
     * 获取缓存的输入源model集合
     */
    List<SDKSourceModel> getSourceModelsCache();

    /**
     * 通过item和回调加载对应的SourceItem.
     *
     * @param item 输入源 {@link SDKSourceItem}
     * @param listener sourceItem回调
     */
    boolean requestSourceItem(SDKSourceItem item, SourceItemListener listener);

    /**
     * 调整输入源位置和大小.
     *
     * @param item 输入源 {@link SDKSourceItem}
     * @param rect 区域
     */
    void setSourceArea(SDKSourceItem item, Rect rect);

    /**
     * 通知sdk输入源发生变化.
     */
    void notifySourcesChanged();

    /**
     * Counterpart of addSource. clearSources removes every item in one call.
     */
    void removeSource(SDKSourceItem item);
}
