/*
 * Keeps a window of recent weighted float samples, capped at a total weight of 2000, and returns
 * the value at which cumulative weight first reaches half the total. addSample and getPercentile
 * re-sort the shared list only when sortOrder shows it is in the other order. Up to five dropped
 * Sample objects are kept for reuse.
 */
package app.loader;

import common.CueComparator;

import java.util.ArrayList;
import java.util.Collections;

public final class SlidingPercentile {
  public static final CueComparator INDEX_COMPARATOR;
  public static final CueComparator VALUE_COMPARATOR;
  public final Sample[] recycledSamples = new Sample[5];
  public final ArrayList<Sample> samples;
  public int recycledCount;
  /**
   * -1 before any sort, 1 after sorting with INDEX_COMPARATOR, and 0 after sorting with
   * VALUE_COMPARATOR.
   */
  public int sortOrder;
  public int nextIndex;
  public int totalWeight;

  public SlidingPercentile() {
    samples = new ArrayList<>();
    sortOrder = -1;
  }

  public void addSample(int weight, float value) {
    if (sortOrder != 1) {
      Collections.sort(samples, INDEX_COMPARATOR);
      sortOrder = 1;
    }

    Sample sample;
    if (recycledCount > 0) {
      Sample[] samples = recycledSamples;
      sample = samples[--recycledCount];
    } else {
      sample = new Sample();
    }

    sample.index = nextIndex++;
    sample.weight = weight;
    sample.value = value;
    samples.add(sample);
    totalWeight += weight;

    // Trim the oldest samples until the total weight is at most 2000.
    while (true) {
      int excessWeight = totalWeight - 2000;
      if (excessWeight <= 0) {
        break;
      }

      Sample oldestSample = samples.get(0);
      // Example: a total of 1900 plus a new weight of 300 gives an excess of 200. An oldest sample
      // of weight 150 is removed, leaving an excess of 50, and then the next sample of weight 100
      // is cut to 50, leaving exactly 2000.
      if (oldestSample.weight <= excessWeight) {
        totalWeight -= oldestSample.weight;
        samples.remove(0);
        if (recycledCount < 5) {
          Sample[] targetRecycledSamples = recycledSamples;
          targetRecycledSamples[recycledCount++] = oldestSample;
        }
      } else {
        oldestSample.weight -= excessWeight;
        totalWeight -= excessWeight;
      }
    }
  }

  public float getPercentile() {
    if (sortOrder != 0) {
      Collections.sort(samples, VALUE_COMPARATOR);
      sortOrder = 0;
    }

    // Example: after the value sort, weights 3, 3 and 4 for values 1, 2 and 5 give a half of 5.
    // The cumulative weight goes 3 then 6, so 2 is returned.
    float halfWeight = 0.5F * totalWeight;
    int cumulativeWeight = 0;

    for (int i = 0; i < samples.size(); ++i) {
      Sample sample = samples.get(i);
      cumulativeWeight += sample.weight;
      if (cumulativeWeight >= halfWeight) {
        return sample.value;
      }
    }

    // Reached only when the loop never reaches half the weight; an empty list yields NaN.
    return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
  }

  static {
    INDEX_COMPARATOR = new CueComparator(15);
    VALUE_COMPARATOR = new CueComparator(16);
  }
}
