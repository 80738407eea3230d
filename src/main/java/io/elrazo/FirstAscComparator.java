/*
 * Orders row indices of matrix by the value in column 0, smallest first, so index lists can be
 * sorted without moving any rows.
 */
package io.elrazo;

import java.util.Comparator;

class FirstAscComparator implements Comparator<Integer>  {

    final DailyChallengeScreen screen;
    final int[][] matrix;

    FirstAscComparator(DailyChallengeScreen screen, int[][] matrix) {
        this.screen = screen;
        this.matrix = matrix;
    }

    @Override
    public int compare(Integer index1, Integer index2) {
        return matrix[index1][0] - matrix[index2][0];
    }
}
