/*
 * Wraps Glide image requests for URL strings behind a lazily created singleton, with each public
 * method building one bitmap or drawable request. Most loaders bind the request to the foreground
 * activity from AppManager and fall back to Utils.getContext() when none is reported;
 * loadImageList uses Utils.getContext() directly, and getCacheFile uses the context it is given.
 * On success each listener calls fileCheckIntercept and then hands control to the caller's
 * callback, view or target. Several loaders deliver into an empty SimpleTarget, so their result is
 * seen only through the listener. loadImageList retries a failed load with a growing attempt
 * index, and getCacheFile blocks until a download completes.
 */
package com.xh.basecommon.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.xh.basecommon.R;
import com.xh.common.base.AppManager;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GlideUtils {
    private static final String TAG = "GlideUtils";
    /**
     * Set on the first getInstance call and returned by every later call.
     */
    private static GlideUtils instance;
    private static Executor singleExecutor = Executors.newSingleThreadExecutor();

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    /**
     * Loads the URL as a bitmap with the caller's disk cache strategy and no animation. The bitmap
     * lands in an empty SimpleTarget, so the caller sees it only through listener, whose return
     * values go back to Glide unchanged. listener must not be null, because both callbacks
     * dereference it.
     */
    public void loadImage(final String url, DiskCacheStrategy type, final RequestListener<String, Bitmap> listener) {

        // Using the foreground activity ties the request to that activity's lifecycle; the context
        // from Utils is the fallback when no activity is reported.
        Context activity = AppManager.getAppManager().currentActivity() ;
        if (activity == null) {
            activity = Utils.getContext();
        }
        HLog.d(TAG, activity + "loadImage1: url=" + url);
        RequestManager glide = Glide.with(activity);
        glide.load(url)
                .asBitmap()
                .diskCacheStrategy(type)
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return listener.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        // Runs before the caller's callback, so the intercept always sees a
                        // success first.
                        fileCheckIntercept(url);
                        return listener.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    }
                });
    }

    /**
     * Loads into imageView, showing the loading drawable until the bitmap arrives and the failed
     * drawable on error. Because Glide treats a true return from a listener as handled, the view
     * is updated only when listener returns false.
     */
    public void loadImage(final String url, BitmapTransformation bitmapTransformation, final RequestListener<String, Bitmap> listener, ImageView imageView) {

        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        DrawableTypeRequest<String> request = glide.load(url);
        request
                .asBitmap()
                .placeholder(R.drawable.image_loading_icon)
                .error(R.drawable.image_load_failed)
                .transform(new CenterCrop(activity), bitmapTransformation)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return listener.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        HLog.d(TAG, "onResourceReady11: url = " + url);
                        fileCheckIntercept(url);
                        return listener.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                })
                .into(imageView);
    }

    /**
     * Applies only the caller's transformation, with no placeholder, error image or centre crop.
     * It delivers the bitmap to an empty SimpleTarget, so the result reaches the caller only
     * through listener.
     */
    public void loadImage2(final String url, BitmapTransformation bitmapTransformation, final RequestListener<String, Bitmap> listener, ImageView imageView) {

        HLog.d(TAG, "loadImage11: url = " + url);
        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        DrawableTypeRequest<String> request = glide.load(url);
        request.asBitmap()
                .transform(bitmapTransformation)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return listener.onException(e, model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        fileCheckIntercept(url);
                        return listener.onResourceReady(resource, model, target, isFirstResource, isFromMemoryCache);
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

            }
        });

    }

    /**
     * Callback for the loadImage overload that takes a view and a strategy; exactly one method is
     * called per completed request.
     */
    public interface ILoadImageResult {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * The view shows the loading image at once and the failed image on error. On success the
     * bitmap is not put on the view; it goes to loadImageResult, which may be null. A null
     * resource in onResourceReady is reported as onLoadFailed rather than as success.
     */
    public void loadImage(final String url, final ImageView imageView, DiskCacheStrategy type, final ILoadImageResult loadImageResult) {

        HLog.d(TAG, "loadImage2: url=" + url);
        // Set before the request starts, so the view's earlier content is replaced right away.
        imageView.setImageResource(R.drawable.item_image_loading);

        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        glide.load(url)
                .asBitmap()
                .diskCacheStrategy(type)
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setImageResource(R.drawable.image_load_failed);
                        if (loadImageResult != null) {
                            loadImageResult.onLoadFailed();
                        }
                        // Returning false lets Glide pass the failure on to the target, and the
                        // empty target ignores it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        fileCheckIntercept(url);
                        if (loadImageResult != null) {
                            if (resource != null) {
                                loadImageResult.onLoadSuccess(resource);
                            } else {
                                loadImageResult.onLoadFailed();
                            }

                        }
                        // The bitmap still goes on to the empty target and is not shown; the
                        // caller's onLoadSuccess is the only consumer.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    }
                });
    }

    /**
     * Like the callback overload above, but the listener itself puts the bitmap on the view, and
     * it always caches the SOURCE data.
     */
    public void loadSimpleImage(final String url, final ImageView imageView) {

        HLog.d(TAG, "loadImage2: url=" + url);
        imageView.setImageResource(R.drawable.item_image_loading);

        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        glide.load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setImageResource(R.drawable.image_load_failed);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        fileCheckIntercept(url);
                        // The view has to be set here because the request's own target discards
                        // the bitmap.
                        imageView.setImageBitmap(resource);
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    }
                });
    }

    /**
     * Loads into the caller's SimpleTarget. The same loading icon serves as placeholder and error
     * drawable, so the target gets that icon both while waiting and after a failure. The listener
     * only triggers the intercept, and both callbacks return false, so Glide delivers results and
     * errors to simpleTarget as usual.
     */
    public void loadImage(final String fillPath, DiskCacheStrategy type, SimpleTarget<Bitmap> simpleTarget) {
        String url = fillPath;
        HLog.d(TAG, "loadImage3: url=" + url);

        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        DrawableTypeRequest<String> request = glide.load(url);
        request
                .asBitmap()
                .placeholder(R.drawable.icon_image_loading)
                .error(R.drawable.icon_image_loading)
                .dontAnimate()
                .diskCacheStrategy(type)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        fileCheckIntercept(url);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(simpleTarget);
    }

    /**
     * override asks Glide for a bitmap of width by height pixels, rather than the size the target
     * reports. With 200 and 300, for example, the bitmap is decoded for a 200x300 box, whatever
     * size simpleTarget would report. Both callbacks return false, so simpleTarget receives the
     * bitmap or the failure.
     */
    public void loadImage(final String url, DiskCacheStrategy type, SimpleTarget<Bitmap> simpleTarget, int width, int height) {
        HLog.d(TAG, "loadImage4: url=" + url);

        Context activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = Utils.getContext();
        }
        RequestManager glide = Glide.with(activity);
        DrawableTypeRequest<String> request = glide.load(url);
        request
                .asBitmap()
                .override(width, height)
                .dontAnimate()
                .diskCacheStrategy(type)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        fileCheckIntercept(url);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(simpleTarget);
    }

    /**
     * Starts the retrying list load at attempt 0, caching SOURCE data.
     */
    public void loadImageList(final String url, ImageView imageView) {
        HLog.d(TAG, "loadImage5: url=" + url);
        loadImageList(0, url, DiskCacheStrategy.SOURCE, imageView);
    }

    /**
     * Same as the overload above, with the caller's disk cache strategy.
     */
    public void loadImageList(final String url, DiskCacheStrategy type, ImageView imageView) {
        HLog.d(TAG, "loadImage5: url=" + url);
        loadImageList(0, url, type, imageView);
    }

    /**
     * Loads as a drawable, not a bitmap, fitted to the view, using the context from Utils rather
     * than an activity. Each failure at an index below 5 starts a new request at index plus one,
     * so there are at most six attempts, 0 to 5. Trace: attempts 0 to 4 fail and each schedules
     * the next; attempt 5 fails, no retry follows, and the failed image is shown.
     */
    private void loadImageList(final int index, final String url, final DiskCacheStrategy type, final ImageView imageView) {
        RequestManager glide = Glide.with(Utils.getContext());
        DrawableTypeRequest<String> request = glide.load(url);
        request
                .error(index < 5 ? 0 : R.drawable.image_load_failed)
                .diskCacheStrategy(type)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        HLog.d(TAG, "onException: index=" + index + " e=" + (e == null ? null : e.getMessage()) + " model=" + model + " isFirstResource=" + isFirstResource);
                        // Index 5 is the last attempt; returning false then lets Glide show the
                        // error drawable set for that attempt. A retry has already replaced this
                        // request on the view, so it is reported handled.
                        if (index < 5) {
                            loadImageList(index + 1, url, type, imageView);
                        }
                        return index < 5;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        // A success at any attempt ends the chain, since retries start only from
                        // onException.
                        fileCheckIntercept(url);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Downloads the source at its original size through Glide's cache and returns the local file.
     * future.get() blocks the calling thread until the download finishes, so this belongs on a
     * background thread. Returns null when the download fails or the wait is interrupted.
     */
    public File getCacheFile(final Context context, final String url) {
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加载成功后的拦截点，目前为空实现
     */
    private void fileCheckIntercept(final String url) {
    }
}
