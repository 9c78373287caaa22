/*
 * Plain JUnit tests of ParallelAdBean's natural ordering as used by Collections.sort. With
 * usePriceCompare on, an entry with price -1 sorts first, then higher prices come first, and of
 * two equal prices the LOAD_SUCCESS one comes before the WAITING one. With it off, the higher
 * ok_per comes first whatever the price or status.
 */
package com.galtenor.kxqp.splash.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ParallelAdBeanTest {
    /**
     * Sets only the fields the ordering reads; all beans within one test share the same byPrice
     * flag.
     */
    private static ParallelAdBean bean(int price, AdStatus status, int okPer, boolean byPrice) {
        ParallelAdBean b = new ParallelAdBean();
        b.setPrice(price);
        b.setStatus(status);
        b.setOk_per(okPer);
        b.setUsePriceCompare(byPrice);
        return b;
    }

    @Test
    public void minusOneFirstThenHigherPriceThenLoadedOnTies() {
        ParallelAdBean p50 = bean(50, AdStatus.WAITING, 0, true);
        ParallelAdBean unpriced = bean(-1, AdStatus.WAITING, 0, true);
        ParallelAdBean p80 = bean(80, AdStatus.WAITING, 0, true);
        ParallelAdBean p80loaded = bean(80, AdStatus.LOAD_SUCCESS, 0, true);
        List<ParallelAdBean> list = new ArrayList<>(Arrays.asList(p50, unpriced, p80, p80loaded));
        Collections.sort(list);
        assertEquals(Arrays.asList(unpriced, p80loaded, p80, p50), list);
    }

    @Test
    public void byOkPerWhenPriceComparisonIsOff() {
        ParallelAdBean low = bean(90, AdStatus.LOAD_SUCCESS, 1, false);
        ParallelAdBean high = bean(10, AdStatus.WAITING, 7, false);
        List<ParallelAdBean> list = new ArrayList<>(Arrays.asList(low, high));
        Collections.sort(list);
        // high has the lower price and is still waiting, so only its ok_per, 7 against 1, can put
        // it first.
        assertEquals(Arrays.asList(high, low), list);
    }
}
