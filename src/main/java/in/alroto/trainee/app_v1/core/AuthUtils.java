/*
 * Builds the HTTP Basic authorization header value. In debug mode it Base64-encodes a fixed
 * credential string; otherwise it reads an asset file, splits it on a character derived from a
 * constant table, and joins one substring range from each piece after the first. getConfigTable
 * returns a new array on each call.
 */
package in.alroto.trainee.app_v1.core;

import android.util.Base64;

import in.alroto.trainee.app_v1.util.AppUtils;

public class AuthUtils {
    public static String readAssetFile() {
        String auth = "";

        String data = AppUtils.readAssetFile("asddf.txt", MyApplication.getInstance());
        String k[] = data.split(getSeparator());

        // Starts at 1, so text before the first separator is dropped; each later piece must be at
        // least end-index characters long.
        for (int i = 1; i < k.length; i++) {
            String m = k[i].substring(getStartIndex(), getEndIndex());
            auth += m;
        }

        return auth;
    }

    public static String getSeparator() {
        return Character.toString((char) getSeparatorCode());
    }

    public static int getSeparatorCode() {
        int[][] mat = getConfigTable();

        int sep = -1;

        // Only the cell at row 2, column 5 sets the result, divided by 10; without that cell it
        // stays -1.
        for (int i = 0; i < mat.length; i++) {
            for (int j = 0; j < mat[i].length; j++) {
                if (i == 2 && j == 5)
                    sep = mat[i][j] / 10;
            }
        }

        return sep;
    }

    public static int getStartIndex() {
        return getConfigTable()[5][2];
    }

    public static int getEndIndex() {
        return getConfigTable()[6][0];
    }

    public static int[][] getConfigTable() {
        int mat[][] = {{2, 2},
                {1, 1, 1},
                {124, 322, 444, 22, 44, 320, 44},
                {1, 22, 333, 222},
                {45, 444, 54545, 45},
                {212, 23, 0},
                {4, 5, 33}
        };

        return mat;
    }

    public static String getAuthHeader() {
        String basic = AppConfig.debug ? new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP)) : readAssetFile();

        return "Basic " + basic;
    }
}
