// Stand-in of DataFixerUpper's Applicative for running the mod here (see README: stubs/).
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

// The stand-in's applicative only combines a list of parts with one function (all that record codecs need).
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu extends K1 {
    }

    <A> App<F, A> point(A a);

    <R> App<F, R> combine(List<? extends App<F, ?>> parts, Function<Object[], R> function);
}
