/*
 * Static geometry for drawing 1 to 5 circular images inside a square of side cornerSize, used by
 * FairwayRenderer. Row count−1 of ANGLES gives each circle's cut-out rotation. Row count−1 of
 * SCALES gives a pair {clip, overlap}: clip times cornerSize is each circle's diameter, and
 * overlap sets how far apart the circles are spread. getPosition turns a count, an index and such
 * a pair into the top-left corner of one circle, placing the whole group centred in the square.
 */
package cn.dratavik.icard.module.components.image;

public class FairwayLayout {
    public static final String TAG = FairwayLayout.class.getSimpleName();

    /**
     * rotation of the cut-out on each circle, 360 means no cut-out
     * 每个圆形区域的起始角度
     */
    private final static float[][] ANGLES = {
        { 360f },
        { 45f, 360f },
        { 120f, 0f, -120f },
        { 90f, 180f, -90f, 0f },
        { 144f,  72f,  0f, -72f, -144f }
    };

    /**
     * 每个圆形区域的展示比例
     */
    private final static float[][] SCALES = {
        { 0.90f, 0.9f },
        { 0.50f, 0.65f},
        { 0.45f, 0.80f},
        { 0.45f, 0.91f},
        { 0.38f, 0.80f}
    };

    /**
     * Number of supported layouts, 5; valid counts for the getters below run from 1 to this value.
     */
    public static int getCount() {
        return SCALES.length;
    }

    /**
     * Counts outside 1..5 give null. The returned row is the shared table array itself, so writing
     * into it changes every later layout.
     */
    public static float[] getAngles(int count) {
        return count > 0 && count <= ANGLES.length ? ANGLES[count - 1] : null;
    }

    /**
     * Same 1-based lookup and shared-array return as getAngles.
     */
    public static float[] getScales(int count) {
        return count > 0 && count <= SCALES.length ? SCALES[count - 1] : null;
    }

    /**
     * 获取每个圆形区域展示的坐标位置
     *
     * @param count 几圆
     * @param i 第几个圆
     * @param cornerSize  圆的尺寸
     * @param scales 圆的缩放比例与间距比例
     * @return 圆的左上角坐标 {x, y}
     */
    public static float[] getPosition(int count, int i, float cornerSize, float[] scales) {
        // Stays {0, 0} for a count outside 1..5 or an index beyond that count's circles.
        final float[] position = new float[] { 0f, 0f };

        switch (count) {
            // One centred circle, and the index is ignored: cornerSize 100 and scale 0.9 give a
            // circle 90 wide at (5, 5).
            case 1:
                position[0] = ((cornerSize - scales[0] * cornerSize) / 2f);
                position[1] = ((cornerSize - scales[0] * cornerSize) / 2f);
                break;
            // Two circles on the diagonal: the pair spans clip + overlap, centred, and the second
            // circle is shifted by overlap on both axes. With cornerSize 100 and {0.5, 0.65}, clip
            // is 50, overlap is 32.5 and the base is (100 − 50 − 32.5) / 2 = 8.75, giving (8.75,
            // 8.75) and (41.25, 41.25).
            case 2:
                switch (i) {
                    case 0: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + 0);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + 0);
                        break;
                    }
                    case 1: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        break;
                    }
                }
                break;
            // One circle on top and two below: with r = overlap, the lower pair sits r lower and
            // r/√3 to either side of the top circle's x. With cornerSize 100 and {0.45, 0.8}, clip
            // is 45, r is 36, delta_height is 15.215, delta_width is 56.785, delta_top is 9.5 and
            // offset_left is −8.5. That gives (27.5, 9.5), (6.715, 45.5) and (48.285, 45.5).
            case 3:
                // 1.73205 ≈ √3
                switch (i) {
                    // offset_left + r equals (cornerSize − clip) / 2, the horizontally centred x.
                    case 0: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;

                        float bitmap_radius = overlap;
                        float clip_radius = 1f * bitmap_radius;
                        float delta_height = clip_radius - (clip_radius / 1.73205f);
                        float delta_width = 2f * clip_radius - delta_height;
                        float delta_top = (cornerSize - clip - clip_radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f - bitmap_radius;

                        position[0] = offset_left + bitmap_radius;
                        position[1] = delta_top;
                        break;
                    }
                    case 1: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;

                        float bitmap_radius = overlap;
                        float clip_radius = 1f * bitmap_radius;
                        float delta_height = clip_radius - (clip_radius / 1.73205f);
                        float delta_width = 2f * clip_radius - delta_height;
                        float delta_top = (cornerSize - clip - clip_radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f - bitmap_radius;

                        position[0] = offset_left + delta_height;
                        position[1] = delta_top + clip_radius;
                        break;
                    }
                    case 2: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;

                        float bitmap_radius = overlap;
                        float clip_radius = 1f * bitmap_radius;
                        float delta_height = clip_radius - (clip_radius / 1.73205f);
                        float delta_width = 2f * clip_radius - delta_height;
                        float delta_top = (cornerSize - clip - clip_radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f - bitmap_radius;

                        position[0] = offset_left + delta_width;
                        position[1] = delta_top + clip_radius;
                        break;
                    }
                }
                break;
            // Square grid, visited clockwise from the top-left: a circle is shifted by overlap on
            // any axis where it is not in the first row or column. With cornerSize 100 and {0.45,
            // 0.91}, clip is 45, overlap is 40.95 and the base is 7.025, so the corners sit at
            // 7.025 and 47.975.
            case 4:
                switch (i) {
                    case 0: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + 0);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + 0);
                        break;
                    }
                    case 1: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + 0);
                        break;
                    }
                    case 2: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        break;
                    }
                    case 3: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1] * clip;
                        position[0] = (((cornerSize - clip - overlap) / 2f) + 0);
                        position[1] = (((cornerSize - clip - overlap) / 2f) + overlap);
                        break;
                    }
                }
                break;
            // Five circles around a pentagon. Here overlap is scales[1] alone and radius = −clip ×
            // overlap is negative, so every delta_* below is negative except delta_lt_height, and
            // the subtracting cases 3 and 4 land to the right. Index 0 sits |radius| above
            // offset_top, indexes 1 and 2 go down the left side, and 3 and 4 come back up the
            // right.
            case 5:
                // radians of 19°, 18° and 54°
                switch (i) {
                    case 0: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1];
                        float radius = -clip * overlap;

                        double rbRadian = 0.3316125578789226;
                        float delta_rb_width = (float) (radius * Math.cos(rbRadian));
                        float delta_rb_height = (float) (radius * Math.sin(0.3141592653589793));

                        double ltRadian = 0.9424777960769379;
                        float delta_lt_width = (float) (radius * Math.cos(ltRadian));
                        float delta_lt_height = (float) (-radius * Math.sin(ltRadian));

                        // offset_top centres the full height, clip + delta_lt_height − radius.
                        // With cornerSize 100 and {0.38, 0.8}, clip is 38, radius is −30.4,
                        // delta_lt_height is 24.594, offset_top is 33.903 and offset_left is 31.
                        // This circle lands at (31, 3.503), and the lowest circles end at 58.497 +
                        // 38 = 96.497.
                        float offset_top = (cornerSize - clip - delta_lt_height - radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f;

                        position[0] = offset_left + 0f;
                        position[1] = offset_top + radius;
                        break;
                    }
                    case 1: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1];
                        float radius = -clip * overlap;

                        double rbRadian = 0.3316125578789226;
                        float delta_rb_width = (float) (radius * Math.cos(rbRadian));
                        float delta_rb_height = (float) (radius * Math.sin(0.3141592653589793));

                        double ltRadian = 0.9424777960769379;
                        float delta_lt_width = (float) (radius * Math.cos(ltRadian));
                        float delta_lt_height = (float) (-radius * Math.sin(ltRadian));

                        float offset_top = (cornerSize - clip - delta_lt_height - radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f;

                        // With the same numbers, delta_rb_width −28.744 and delta_rb_height −9.394
                        // put this circle at (2.256, 24.509); index 4 mirrors it at (59.744,
                        // 24.509).
                        position[0] = offset_left + delta_rb_width;
                        position[1] = offset_top + delta_rb_height;
                        break;
                    }
                    case 2: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1];
                        float radius = -clip * overlap;

                        double rbRadian = 0.3316125578789226;
                        float delta_rb_width = (float) (radius * Math.cos(rbRadian));
                        float delta_rb_height = (float) (radius * Math.sin(0.3141592653589793));

                        double ltRadian = 0.9424777960769379;
                        float delta_lt_width = (float) (radius * Math.cos(ltRadian));
                        float delta_lt_height = (float) (-radius * Math.sin(ltRadian));

                        float offset_top = (cornerSize - clip - delta_lt_height - radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f;

                        // delta_lt_width −17.869 gives (13.131, 58.497); index 3 mirrors it at
                        // (48.869, 58.497).
                        position[0] = offset_left + delta_lt_width;
                        position[1] = offset_top + delta_lt_height;
                        break;
                    }
                    case 3: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1];
                        float radius = -clip * overlap;

                        double rbRadian = 0.3316125578789226;
                        float delta_rb_width = (float) (radius * Math.cos(rbRadian));
                        float delta_rb_height = (float) (radius * Math.sin(0.3141592653589793));

                        double ltRadian = 0.9424777960769379;
                        float delta_lt_width = (float) (radius * Math.cos(ltRadian));
                        float delta_lt_height = (float) (-radius * Math.sin(ltRadian));

                        float offset_top = (cornerSize - clip - delta_lt_height - radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f;

                        position[0] = offset_left - delta_lt_width;
                        position[1] = offset_top + delta_lt_height;
                        break;
                    }
                    case 4: {
                        float clip = scales[0] * cornerSize;
                        float overlap = scales[1];
                        float radius = -clip * overlap;

                        double rbRadian = 0.3316125578789226;
                        float delta_rb_width = (float) (radius * Math.cos(rbRadian));
                        float delta_rb_height = (float) (radius * Math.sin(0.3141592653589793));

                        double ltRadian = 0.9424777960769379;
                        float delta_lt_width = (float) (radius * Math.cos(ltRadian));
                        float delta_lt_height = (float) (-radius * Math.sin(ltRadian));

                        float offset_top = (cornerSize - clip - delta_lt_height - radius) / 2f;
                        float offset_left = (cornerSize - clip) / 2f;

                        position[0] = offset_left - delta_rb_width;
                        position[1] = offset_top + delta_rb_height;
                        break;
                    }
                }
                break;
            default:
                break;
        }

        return position;
    }
}
