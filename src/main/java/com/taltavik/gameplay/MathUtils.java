/*
 * Static helpers for gameplay code: growing arrays by copying into longer ones, squared distance,
 * interpolation, clamping, stepping toward a target, and linear and binary searches. Trigonometry
 * works in whole degrees through three 91-entry tables filled once at class load. sin and cos fold
 * any angle into 0–360, then into the first quadrant by calling each other, and angleOf searches
 * the tangent table. A registry of state names and their hashes grows by one entry per pushState,
 * is emptied by clearStates, and answers getStateName lookups by hash.
 */
package com.taltavik.gameplay;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Log;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.TextureRegionSet;

public class MathUtils {
    /**
     * Index i holds the value for i degrees, 0 through 90 inclusive, hence 91 entries.
     */
    static float[] sinTable = new float[91];
    static float[] cosTable = new float[91];
    static float[] tanTable = new float[91];

    static {
        // Runs in the static initializer, so the tables are filled before any sin, cos or angleOf
        // call can read them.
        for (int i = 0; i <= 90; ++i) {
            sinTable[i] = (float) Math.sin(Math.PI * i / 180.0);
            cosTable[i] = (float) Math.cos(Math.PI * i / 180.0);
            tanTable[i] = (float) Math.tan(Math.PI * i / 180.0);
        }
    }

    /**
     * Parallel arrays: stateNames[i] is the name whose hash is stateHashes[i], and pushState grows
     * both by one so their lengths stay equal.
     */
    private static int[] stateHashes = new int[0];
    private static String[] stateNames = new String[0];

    /**
     * New slots at the end are null, or 0 in the int version, and the caller must fill them. Each
     * call copies the whole array, so adding n items one at a time copies O(n²) elements.
     */
    public static String[] growStringArray(String[] arr, int newElements) {
        String[] newArr = new String[arr.length + newElements];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static Object[] growObjectArray(Object[] arr, int newElements) {
        Object[] newArr = new Object[arr.length + newElements];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static int[][] growInt2DArray(int[][] arr, int newElements) {
        // Only row references are copied; the added rows are null, not empty arrays.
        int[][] newArr = new int[arr.length + newElements][];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    public static int[] growIntArray(int[] arr, int newElements) {
        int[] newArr = new int[arr.length + newElements];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    /**
     * No square root is taken, so it is meant for comparing distances: (0,0) to (3,4) gives 25.
     */
    public static float distanceSquared(float x1, float y1, float x2, float y2) {
        return (x1 - x2) * (x1 - x2) +
                (y1 - y2) * (y1 - y2);
    }

    public static float distanceSquared(Vector3 pos1, Vector3 pos2) {
        // Only the x and y fields of each vector are used.
        return distanceSquared(pos1.x, pos1.y, pos2.x, pos2.y);
    }

    public static TextureRegionSet[][] growSpriteArray(TextureRegionSet[][] arr, int newElements) {
        TextureRegionSet[][] newArr = new TextureRegionSet[arr.length + newElements][];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        return newArr;
    }

    /**
     * Linear scan, so unlike containsSorted the array may be in any order.
     */
    public static boolean containsShort(short[] arr, short value) {
        boolean found = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static String getAttachmentName(float stageX, float stageY, SkeletonActor actor) {
        // The axis-aligned box test runs first, and the per-attachment polygon test runs only for
        // points inside it. Returns null when the point misses every bounding box.
        if (actor.bounds.aabbContainsPoint(stageX, stageY)) {
            BoundingBoxAttachment aBBox = actor.bounds.containsPoint(stageX, stageY);
            if (aBBox != null) {
                return aBBox.getName();
            }
        }
        return null;
    }

    public static float lerp(float a, float b, float alpha) {
        // alpha 0 gives a and 1 gives b; values outside 0–1 extrapolate. lerp(10, 20, 0.25) =
        // 12.5.
        return (b - a) * alpha + a;
    }

    public static float sin(float deg) {
        float degActual = normalizeAngle(deg);
        // Above 90 degrees it uses sin(d) = cos(d − 90), and cos recurses back, each step
        // subtracting 90. sin(200) → cos(110) → −sin(20) → −sinTable[20]. The int cast truncates,
        // so 30.9 reads the 30-degree entry.
        if (degActual > 90) return cos(degActual - 90);
        return sinTable[(int) degActual];
    }

    public static float cos(float deg) {
        float degActual = normalizeAngle(deg);
        // Uses cos(d) = −sin(d − 90) to move the angle toward the table range.
        if (degActual > 90) return -sin(degActual - 90);
        return cosTable[(int) degActual];
    }

    public static float angleOf(float a, float b) {
        // Returns the whole degree, 0 to 90, whose tangent is nearest |b / a|, so signs and
        // quadrant are dropped. A ratio of 0.5 lies between tan 26 (≈0.488) and tan 27 (≈0.510)
        // and gives 27. If a is 0 and b is not, the ratio is infinite and the result is 90.
        return indexOfNearest(tanTable, Math.abs(b / a));
    }

    /**
     * Binary search on an ascending array. It returns an exact match, or the nearer of the two
     * entries that bracket the value once the search reaches them.
     */
    private static int indexOfNearest(float[] array, float value) {
        int near = -1;
        int start = 0;
        int end = array.length - 1;
        int mid;
        while (start <= end) {
            mid = (end + start) / 2;

            if (value == array[mid]) {
                return mid;
            }
            if (value > array[mid]) {
                start = mid + 1;
                // Past the last entry (an infinite ratio, say), the last entry is nearest.
                if (start == array.length) return mid;
                // The value is not yet bracketed by mid and mid + 1, so the search keeps moving
                // right.
                if (!(value < array[start])) continue;

                float difference1 = array[start] - value;
                float difference2 = value - array[mid];

                if (difference1 < difference2) {
                    near = start;
                } else {
                    near = mid;
                }
                return near;
            } else if (value < array[mid]) {
                end = mid - 1;
                // The value is not yet bracketed by mid − 1 and mid, so the search keeps moving
                // left.
                if (!(value > array[end])) continue;
                float difference1 = value - array[end];
                float difference2 = array[mid] - value;

                if (difference1 < difference2) {
                    near = end;
                } else {
                    near = mid;
                }
                return near;
            }
        }
        return near;
    }

    /**
     * Maps any angle into [0, 360). 725 drops two whole turns to 5; −30 adds one turn to give 330.
     */
    public static float normalizeAngle(float deg) {
        float result = 0;
        if (deg >= 360) {
            int sections = (int) (deg / 360);
            deg = deg - (360 * sections);
        }
        if (deg < 0) {
            // The +1 makes the result non-negative. An exact multiple such as −360 overshoots to
            // 360, which the check below turns into 0.
            int sections = (int) (-deg / 360 + 1);
            deg = deg + (360 * sections);
            if (deg == 360) {
                deg = 0;
                return deg;
            }
        }
        result = deg;
        return result;
    }

    /**
     * A string pushed twice is appended twice, and getStateName then finds the first copy.
     */
    public static int pushState(String stateString) {
        int stateHash = DialogService.getAnimationId(stateString);
        Log.logGame("State: " + stateString + ", Hash: " + stateHash);
        stateNames = MathUtils.growStringArray(stateNames, 1);
        stateNames[stateNames.length - 1] = stateString;
        stateHashes = growIntArray(stateHashes, 1);
        stateHashes[stateHashes.length - 1] = stateHash;
        return stateHash;
    }

    public static void clearStates() {
        // Hashes returned before this call no longer resolve in getStateName.
        stateHashes = null;
        stateNames = null;
        stateHashes = new int[0];
        stateNames = new String[0];
    }

    public static String getStateName(int hash) {
        // Only hashes pushed since the last clearStates should be passed. An unknown hash gives
        // index −1, and stateNames[−1] throws ArrayIndexOutOfBoundsException.
        int index = indexOf(stateHashes, hash);
        return stateNames[index];
    }

    public static int indexOf(int[] source, int num) {
        // Returns the first matching index, or −1.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == num) {
                return i;
            }
        }
        return -1;
    }

    public static float clamp(float value, float min, float max) {
        // clamp(5, 0, 3) gives 3, and clamp(−1, 0, 3) gives 0.
        return value <= min ? min : (value >= max ? max : value);
    }

    /**
     * Steps by maxDelta without passing the target: (0, 10, 4) gives 4, and (8, 10, 4) would reach
     * 12, so it returns 10.
     */
    public static float moveTowards(float current, float target, float maxDelta) {
        if (current == target) return current;
        int dir = target < current ? -1 : 1;
        current = current + dir * maxDelta;
        if ((dir == 1 && (current >= target))) return target;
        if ((dir == -1 && (current <= target))) return target;
        return current;
    }

    /**
     * The array must be ascending; each short is widened to int for the comparisons.
     */
    public static boolean containsSorted(short[] searchArray, int num) {
        if (searchArray.length == 0) return false;
        int startIndex = 0;
        int endIndex = searchArray.length - 1;
        int index;
        while (startIndex <= endIndex) {
            index = (startIndex + endIndex) / 2;
            if (num > searchArray[index]) {
                startIndex = index + 1;
            } else if (num < searchArray[index]) {
                endIndex = index - 1;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires ascending order. With duplicates, any one matching index may be returned; −1 means
     * the value is absent.
     */
    public static int binarySearchIndex(int[] searchArray, int num) {
        if (searchArray.length == 0) return -1;
        int start = 0;
        int end = searchArray.length - 1;
        int index;
        while (start <= end) {
            index = (start + end) / 2;
            if (num > searchArray[index]) {
                start = index + 1;
            } else if (num < searchArray[index]) {
                end = index - 1;
            } else {
                return index;
            }
        }
        return -1;
    }
}
