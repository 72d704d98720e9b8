package com.tencent.ads.infos;

/**
 * A user listener with short names: a = onPlaying, b = onLimit, c = onSuccess, d = onNoData,
 * e = onCooldown, f = onFail.
 */
public abstract class b extends AdListener {
    public abstract void a(int type);

    public abstract void b(int type);

    public abstract void c(int type);

    public abstract void d(int type);

    public abstract void e(float leftTime, int type);

    public abstract void f(int type);

    @Override
    public void onPlaying(int type) {
        a(type);
    }

    @Override
    public void onLimit(int type) {
        b(type);
    }

    @Override
    public void onSuccess(int type) {
        c(type);
    }

    @Override
    public void onNoData(int type) {
        d(type);
    }

    @Override
    public void onCooldown(float leftTime, int type) {
        e(leftTime, type);
    }

    @Override
    public void onFail(int type) {
        f(type);
    }
}
