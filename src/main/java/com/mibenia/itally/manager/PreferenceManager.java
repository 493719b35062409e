/*
 * Reads and writes the app's settings in one private SharedPreferences file named "itime", fetched
 * again from the stored Context on every call. Each setting is a getter and setter pair over one
 * key. Getters fall back to a fixed default when the key has never been written. Setters open a
 * fresh Editor, put one value and commit it at once. The object holds no copy of any value, so
 * every instance built on this app's Context reads and writes the same file.
 */
package com.mibenia.itally.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项管理类
 * 
 * 
 */
public class PreferenceManager {
    /**
     * Used by every lookup, so it must be set and usable for as long as the manager is in use.
     */
    private Context mContext;
	
	public PreferenceManager(Context context) {
		mContext = context;
	}

    /**
     * 获取SharedPreferences对象
     *
     */
    public SharedPreferences getSharedPreferences() {
        // Every getter and setter goes through this file name, so changing it would leave all
        // earlier saved values unreadable.
        return mContext.getSharedPreferences("itime", Context.MODE_PRIVATE);
    }

    /**
     * 获取Editor对象
     *
     */
    private SharedPreferences.Editor getEditer() {
        // A new Editor per call means each setter commits its own single change, independent of
        // the others.
        return getSharedPreferences().edit();
    }

    /** 首次使用 */
    public boolean getFirstUse() {
        // With no saved value this is true, so a fresh install counts as first use until
        // setFirstUse(false) is stored.
        return getSharedPreferences().getBoolean("isfirstuse", true);
    }

    public void setFirstUse(boolean isFirstUse) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("isfirstuse", isFirstUse);
        // commit writes to storage synchronously, so the caller waits until the value is saved;
        // every setter below works the same way.
        edit.commit();
    }

    /** 打开应用程序次数 */
    public int getOpenTimes() {
        // Starts at 0; the manager never increments it itself, so callers read this value and pass
        // the new total to setOpenTimes.
        return getSharedPreferences().getInt("open_times", 0);
    }

    public void setOpenTimes(int openTimes) {
        SharedPreferences.Editor edit = getEditer();
        edit.putInt("open_times", openTimes);
        edit.commit();
    }

    /** 总预算 */
    public int getTotalBudget() {
        // Held as an int with default 0, so a budget with a fractional part cannot be stored
        // exactly.
        return getSharedPreferences().getInt("total_budget", 0);
    }

    public void setTotalBudget(int totalBudget) {
        SharedPreferences.Editor edit = getEditer();
        edit.putInt("total_budget", totalBudget);
        edit.commit();
    }

    /** 摇晃屏幕截屏 */
    public boolean getShakeScreencut() {
        // Key "shack_screencut" is also written by setShakeScreencut; both must change together or
        // the saved setting is lost. Off by default.
        return getSharedPreferences().getBoolean("shack_screencut", false);
    }

    public void setShakeScreencut(boolean open) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("shack_screencut", open);
        edit.commit();
    }

    /** 查询累计、常用类型 */
    public int getAccumulateType() {
        // Default 0; what each number means is decided by the callers that read and write it.
        return getSharedPreferences().getInt("accumulate_type", 0);
    }

    public void setAccumulateType(int type) {
        SharedPreferences.Editor edit = getEditer();
        edit.putInt("accumulate_type", type);
        edit.commit();
    }

    /** 显示公告 */
    public boolean getOpenAd() {
        // Separate key from show_ad below, and defaults to false while show_ad defaults to true.
        return getSharedPreferences().getBoolean("open_ad", false);
    }

    public void setOpenAd(boolean showOpen) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("open_ad", showOpen);
        edit.commit();
    }

    /** 显示广告 */
    public boolean getShowAd() {
        return getSharedPreferences().getBoolean("show_ad", true);
    }

    public void setShowAd(boolean showAd) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("show_ad", showAd);
        edit.commit();
    }

    /** 显示分享提示 */
    public boolean getShowShareTip() {
        return getSharedPreferences().getBoolean("share_tip", true);
    }

    public void setShowShareTip(boolean shareTip) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("share_tip", shareTip);
        edit.commit();
    }

    /** 加入爱记账群提示 */
    public boolean getShowJdbTip() {
        return getSharedPreferences().getBoolean("jdb_tip", true);
    }

    public void setShowJdbTip(boolean jdbTip) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("jdb_tip", jdbTip);
        edit.commit();
    }

    /** 打开爱记账群 */
    public String getOpenJdb() {
        // Stored as a string with default "1", not as a boolean.
        return getSharedPreferences().getString("open_jdb", "1");
    }

    public void setOpenJdb(String openJdb) {
        SharedPreferences.Editor edit = getEditer();
        edit.putString("open_jdb", openJdb);
        edit.commit();
    }

    /** 关闭广告 */
    public String getCloseAdUrl() {
        // A fixed web address is returned until setCloseAdUrl saves another one under the same
        // key.
        return getSharedPreferences().getString("close_ad_url", "http://mp.weixin.qq.com/s?__biz=MjM5NTU3NTkxMQ==&mid=207732798&idx=1&sn=265f1564fdcc3766ba71e80551ed8637#rd");
    }

    /**
     * Writes the close_ad_url key read by getCloseAdUrl, whatever the parameter is called.
     */
    public void setCloseAdUrl(String makeMoneyUrl) {
        SharedPreferences.Editor edit = getEditer();
        edit.putString("close_ad_url", makeMoneyUrl);
        edit.commit();
    }

    /** 赚钱账户地址 */
    public String getEarnMoneyUrl() {
        return getSharedPreferences().getString("earn_money_url", "http://mp.weixin.qq.com/s?__biz=MjM5NTU3NTkxMQ==&mid=208379160&idx=1&sn=76b038079df928c4f4bf74b5cda666eb#rd");
    }

    public void setEarnMoneyUrl(String makeMoneyUrl) {
        SharedPreferences.Editor edit = getEditer();
        edit.putString("earn_money_url", makeMoneyUrl);
        edit.commit();
    }

    /** 推送开关状态 */
    public boolean getPushState() {
        return getSharedPreferences().getBoolean("push_state", true);
    }

    public void setPushState(boolean pushState) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("push_state", pushState);
        edit.commit();
    }

    /** 上次悬浮窗位置（x坐标） */
    public float getFloatX() {
        // With nothing saved, the floating window starts at x 0; getFloatY gives y 250.
        return getSharedPreferences().getFloat("float_x", 0);
    }

    public void setFloatX(float x) {
        SharedPreferences.Editor edit = getEditer();
        edit.putFloat("float_x", x);
        edit.commit();
    }

    /** 上次悬浮窗位置（y坐标） */
    public float getFloatY() {
        return getSharedPreferences().getFloat("float_y", 250);
    }

    public void setFloatY(float y) {
        SharedPreferences.Editor edit = getEditer();
        edit.putFloat("float_y", y);
        edit.commit();
    }

    /** 只在主页时才显示悬浮窗 */
    public boolean onlyDisplayOnHome() {
        // Reads the "display_on_home" key that setDisplayOnHome writes; true unless changed.
        return getSharedPreferences().getBoolean("display_on_home", true);
    }

    public void setDisplayOnHome(boolean onlyDisplayOnHome) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("display_on_home", onlyDisplayOnHome);
        edit.commit();
    }

    /** 悬浮窗是否靠右 */
    public boolean isDisplayRight() {
        return getSharedPreferences().getBoolean("is_right", false);
    }

    public void setDisplayRight(boolean displayRight) {
        SharedPreferences.Editor edit = getEditer();
        edit.putBoolean("is_right", displayRight);
        edit.commit();
    }

    /** 记录登录的用户名 */
    public String getUsername() {
        // Returns null until a user name is saved, so callers must handle null.
        return getSharedPreferences().getString("username", null);
    }

    /**
     * Passing null to putString removes the key, after which getUsername returns null again.
     */
    public void setUsername(String username) {
        SharedPreferences.Editor edit = getEditer();
        edit.putString("username", username);
        edit.commit();
    }
}
