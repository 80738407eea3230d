/*
 * Orders row indices of matrix by column 0, largest first; e.g. rows whose first values are 3 and
 * 8 sort as the 8 row, then the 3 row.
 */
package io.elrazo;

import java.util.Comparator;

class FirstDescComparator implements Comparator<Integer>  {

    final DailyChallengeScreen screen;
    final int[][] matrix;

    FirstDescComparator(DailyChallengeScreen screen, int[][] matrix) {
        this.screen = screen;
        this.matrix = matrix;
    }

    @Override
    public int compare(Integer index1, Integer index2) {
        return matrix[index2][0] - matrix[index1][0];
    }
}
