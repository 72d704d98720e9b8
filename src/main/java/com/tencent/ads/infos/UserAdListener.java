/*
 * Forces app listeners to handle every user callback by routing each on-method to an abstract
 * handle-method with the same arguments. The channel events inherited from AdListener stay empty
 * here. A UserAdListener therefore reacts only to what ChannelListener or AdConfigManager forward
 * to it.
 */
package com.tencent.ads.infos;

/**
 * A user listener that must handle every user callback: handlePlaying = onPlaying,
 * handleLimit = onLimit, handleSuccess = onSuccess, handleNoData = onNoData,
 * handleCooldown = onCooldown, handleFail = onFail.
 */
public abstract class UserAdListener extends AdListener {
    public abstract void handlePlaying(int type);

    public abstract void handleLimit(int type);

    public abstract void handleSuccess(int type);

    public abstract void handleNoData(int type);

    public abstract void handleCooldown(float leftTime, int type);

    public abstract void handleFail(int type);

    @Override
    public void onPlaying(int type) {
        handlePlaying(type);
    }

    @Override
    public void onLimit(int type) {
        handleLimit(type);
    }

    @Override
    public void onSuccess(int type) {
        handleSuccess(type);
    }

    @Override
    public void onNoData(int type) {
        handleNoData(type);
    }

    @Override
    public void onCooldown(float leftTime, int type) {
        handleCooldown(leftTime, type);
    }

    @Override
    public void onFail(int type) {
        handleFail(type);
    }
}
