package com.renberia.watch.helper;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.ConfigBean;

/**
 * Read-coupon costs. The nickname costs come from the server's coupon settings, fetched when home
 * starts and again on any later read until a fetch has succeeded; until then they read 0. The role
 * cost is the one of the role form value the user picked last.
 */
public enum ReadHelper {
    INSTANCE;

    private volatile int mNicknameRead;
    private volatile int mFriendNicknameRead;
    private volatile int mRoleRead;
    private volatile boolean isLoaded;
    private volatile boolean isLoading;

    /**
     * 更换用户昵称消耗的阅读券
     */
    public int getNicknameRead() {
        queryReadConsume();
        return mNicknameRead;
    }

    /**
     * 更换伙伴昵称消耗的阅读券
     */
    public int getFriendNicknameRead() {
        queryReadConsume();
        return mFriendNicknameRead;
    }

    /**
     * 创建角色消耗的阅读券
     */
    public int getRoleRead() {
        return mRoleRead;
    }

    public void setRoleRead(int roleRead) {
        mRoleRead = roleRead;
    }

    public void queryReadConsume() {
        if (isLoaded || isLoading) {
            return;
        }
        isLoading = true;
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryReadConsume(new APICallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean configBean) {
                ConfigBean.ReadingCouponConsumeDTO consume = configBean == null ? null : configBean.getReadingCouponConsume();
                if (consume != null) {
                    if (consume.getUserNickname() != null) {
                        mNicknameRead = consume.getUserNickname().getConsumeRead();
                    }
                    if (consume.getBuddyNickname() != null) {
                        mFriendNicknameRead = consume.getBuddyNickname().getConsumeRead();
                    }
                }
                isLoaded = true;
                isLoading = false;
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                isLoading = false;
            }
        });
    }
}
