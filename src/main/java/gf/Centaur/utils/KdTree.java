/*
 * Stores points with attached values and answers nearest-neighbour queries by scanning every
 * stored point. WeightedSqrEuclid keeps locations and values in two parallel lists in insertion
 * order and drops the oldest pair once the size limit is exceeded. It measures distance as a sum
 * of weighted squared differences per coordinate. nearestNeighbor keeps the best candidates in a
 * bounded heap during the scan and returns them nearest first. setWeights must be called before a
 * query, because the distance loop reads the weights array.
 */
package gf.Centaur.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Speichert Punkte mit einem Wert und findet die nächsten Punkte zu einer Stelle. Eine einfache
 * Suche über alle gespeicherten Punkte.
 */
public class KdTree {

    public static class Entry<T> {
        /**
         * Weighted squared distance, without a square root, so it orders points correctly but is
         * not a length in pixels.
         */
        public final double distance;
        public final T value;

        private Entry(double distance, T value) {
            this.distance = distance;
            this.value = value;
        }
    }

    /**
     * Abstand ist die gewichtete quadrierte euklidische Distanz. Über sizeLimit fällt der älteste
     * Punkt weg.
     */
    public static class WeightedSqrEuclid<T> {
        private final int dimensions;
        /**
         * null means no limit; otherwise every add beyond the limit removes the oldest point.
         */
        private final Integer sizeLimit;
        /**
         * Needs at least dimensions entries; each weight multiplies the squared difference along
         * its axis.
         */
        private double[] weights;
        private final LinkedList<double[]> locations = new LinkedList<double[]>();
        private final LinkedList<T> values = new LinkedList<T>();

        public WeightedSqrEuclid(int dimensions, Integer sizeLimit) {
            this.dimensions = dimensions;
            this.sizeLimit = sizeLimit;
        }

        public void setWeights(double[] weights) {
            this.weights = weights;
        }

        public void addPoint(double[] location, T value) {
            locations.add(location);
            values.add(value);
            // Example: with limit 3, the fourth add leaves the second, third and fourth points;
            // removing from both lists together keeps them aligned.
            if (sizeLimit != null && locations.size() > sizeLimit) {
                locations.removeFirst();
                values.removeFirst();
            }
        }

        public int size() {
            return locations.size();
        }

        /**
         * Die count nächsten Punkte, immer der nächste zuerst; sequentialSorting ändert daran
         * nichts.
         */
        public List<Entry<T>> nearestNeighbor(double[] location, int count, boolean sequentialSorting) {
            Comparator<Entry<T>> byDistance = new Comparator<Entry<T>>() {
                @Override
                public int compare(Entry<T> a, Entry<T> b) {
                    return Double.compare(a.distance, b.distance);
                }
            };
            // Die Warteschlange hält die count nächsten, der fernste davon vorne.
            PriorityQueue<Entry<T>> nearest = new PriorityQueue<Entry<T>>(count + 1, Collections.reverseOrder(byDistance));
            // The value iterator advances in step with the locations, which relies on both lists
            // having the same length and order.
            Iterator<T> valueIterator = values.iterator();
            for (double[] point : locations) {
                T value = valueIterator.next();
                double distance = 0;
                for (int i = 0; i < dimensions; i++) {
                    double diff = point[i] - location[i];
                    // Example with weights {1, 4}: point (3, 1) against query (0, 0) gives 1 * 9 +
                    // 4 * 1 = 13.
                    distance += weights[i] * diff * diff;
                }
                // Until count entries are held, every point is taken; after that a point replaces
                // the current farthest only if it is strictly closer, so on equal distance the
                // earlier point stays.
                if (nearest.size() < count) {
                    nearest.add(new Entry<T>(distance, value));
                } else if (distance < nearest.peek().distance) {
                    nearest.poll();
                    nearest.add(new Entry<T>(distance, value));
                }
            }
            // Heap iteration order is not sorted, so the copy is sorted ascending; with fewer
            // stored points than count, fewer entries come back.
            List<Entry<T>> result = new ArrayList<Entry<T>>(nearest);
            Collections.sort(result, byDistance);
            return result;
        }
    }
}
