/*
 * Wraps a Google Mobile Ads AdSize and offers preset sizes plus size queries that delegate to that
 * wrapped value, including equality, hashing and text form. Its own logic is size matching:
 * isSizeCompatible accepts another size whose width and height each lie within 80% to 125% of this
 * one, and chooseBestSize filters candidates that way and keeps the one whose area is closest to
 * this size's area.
 */
package ads;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;

/**
 * BannerAdSize定义广告View的尺寸.
 */
@Deprecated
public final class BannerAdSize {

    /**
     * 预定义的广告View尺寸.
     */
    @RecentlyNonNull
    public static final BannerAdSize BANNER_FLUID = new BannerAdSize(BannerAdSize.FULL_WIDTH, BannerAdSize.AUTO_HEIGHT, "");
    /**
     * BANNER_FLUID above can use FULL_WIDTH and AUTO_HEIGHT before their declarations because they
     * are compile-time int constants.
     */
    @RecentlyNonNull
    public static final BannerAdSize BANNER = new BannerAdSize(320, 50, "");
    @RecentlyNonNull
    public static final BannerAdSize MEDIUM_RECTANGLE = new BannerAdSize(300, 250, "");
    @RecentlyNonNull
    public static final BannerAdSize FULL_BANNER = new BannerAdSize(468, 60, "");
    @RecentlyNonNull
    public static final BannerAdSize LEADERBOARD = new BannerAdSize(728, 90, "");
    @RecentlyNonNull
    public static final BannerAdSize WIDE_SKYSCRAPER = new BannerAdSize(160, 600, "");

    /**
     * 填充父容器宽度的广告View的宽度.
     */

    public static final int FULL_WIDTH = -1;

    /**
     * 自适应 BannerAd 的特殊常量。
     *
     */

    public static final int AUTO_HEIGHT = -2;

    /**
     * 一般 BannerAd 的高度。
     */

    public static final int BANNER_HEIGHT = 50;

    /**
     * Large Banner 广告的高度。
     *
     */

    public static final int LARGE_HEIGHT = 90;

    /**
     * 较小的广告高度。
     */

    public static final int SMALL_HEIGHT = 32;
    /**
     * The only state; it is set once by a constructor, and every getter, equals and hashCode read
     * from it.
     */
    private final AdSize adSize;

    public BannerAdSize(int width, int height){
        this(new AdSize(width, height));
    }

    @Nullable
    public BannerAdSize chooseBestSize(@RecentlyNonNull BannerAdSize... bannerAdSizes) {
        // Returns null for a null array, an empty array, or when no candidate passes
        // isSizeCompatible.
        BannerAdSize best = null;
        if (bannerAdSizes == null) {
            return best;
        }
        int width = getWidth();
        int height = getHeight();
        float areaRatio;
        float bestAreaRatio = 0;
        for (BannerAdSize bannerAdSize :
                bannerAdSizes) {
            int otherWidth = bannerAdSize.getWidth();
            int otherHeight = bannerAdSize.getHeight();
            if (isSizeCompatible(otherWidth, otherHeight)) {
               areaRatio = (otherWidth * otherHeight) / (float) (width * height);

                // Inverting ratios above 1 maps both larger and smaller areas into (0, 1], where 1
                // is an exact match. Example: this 320x50 (area 16000) against 300x50 gives
                // 15000/16000 = 0.9375, while 468x60 is skipped because 468 exceeds 320 × 1.25 =
                // 400.
                if (areaRatio > 1) {
                   areaRatio = 1 / areaRatio;
                }

                // 如果该尺寸的面积与本尺寸的面积更接近，则选择该尺寸。
                if (areaRatio > bestAreaRatio) {
                    // Because the comparison is strict, the earlier candidate stays chosen when
                    // two candidates have equal ratios.
                    bestAreaRatio = areaRatio;
                    best = bannerAdSize;
                }
            }
        }
        return best;
    }


    @Override
    public boolean equals(@RecentlyNonNull Object obj) {
        if (!(obj instanceof BannerAdSize)) {
            return false;
        }
        // A null argument fails the instanceof test and returns false; otherwise equality is that
        // of the wrapped AdSizes, which keeps it consistent with hashCode.
        return adSize.equals(((BannerAdSize) obj).adSize);

    }

    /**
     * 获取广告View的高度。
     */
    public int getHeight() {
        return adSize.getHeight();
    }

    /**
     * 获取广告View以像素为单位的高度。
     */
    public int getHeightInPixels(@RecentlyNonNull Context context) {
        return adSize.getHeightInPixels(context);
    }

    /**
     * 获取广告View的宽度。
     */
    public int getWidth() {
        return adSize.getWidth();
    }

    /**
     * 获取广告View以像素为单位的宽度。
     */
    public int getWidthInPixels(@RecentlyNonNull Context context) {

        return adSize.getWidthInPixels(context);
    }

    @Override
    public int hashCode() {
        return adSize.hashCode();
    }

    /**
     * 测试此广告的高度是否是自适应的。
     */
    public boolean isAutoHeight() {
        return adSize.isAutoHeight();
    }

    /**
     * 判断此广告View的宽度是否与父容器的宽度相同。
     */
    public boolean isFullWidth() {
        return adSize.isFullWidth();
    }

    public boolean isSizeCompatible(int otherWidth, int otherHeight) {
        // Because 1.25 is the inverse of 0.80, the test is symmetric with inclusive bounds: width
        // 100 accepts 125, and width 125 accepts 100 (125 × 0.80 = 100).
        int width = getWidth();
        int height = getHeight();

        // 确定宽度是否在本宽度的 80% 到 125% 之间。
        if (otherWidth > width * 1.25f || otherWidth < width * 0.80f) {
            return false;
        }

        // 确定高度是否在本高度的 80% 到 125% 之间。
        if (otherHeight > height * 1.25f || otherHeight < height * 0.80f) {
            return false;
        }

        return true;
    }

    /**
     * 始终返回 false。
     */
    public boolean isFluid(){
        return false;
    }
    @Override
    @RecentlyNonNull
    public String toString() {

        return adSize.toString();
    }

    private BannerAdSize(int width, int height, String unused){
           this(new AdSize(width, height));
    }

    /**
     * Stores the given AdSize reference directly; the width-and-height constructors build a new
     * AdSize and pass it here.
     */
    public BannerAdSize(@RecentlyNonNull AdSize adSize) {

        this.adSize = adSize;
    }


}
