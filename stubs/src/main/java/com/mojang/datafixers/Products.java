// Stand-in for DataFixerUpper's Products: the grouped fields of a record codec, applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.datafixers.util.Function7;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * In this stub each product keeps its fields in one untyped list and only P1 to P8 exist, so P8
 * has no and; DataFixerUpper's Products holds each field in its own typed member and goes up to
 * P16.
 */
public final class Products {
    private Products() {}

    private static List<App<?, ?>> plus(List<App<?, ?>> fields, App<?, ?> next) {
        List<App<?, ?>> all = new ArrayList<>(fields);
        all.add(next);
        return all;
    }

    public static final class P1<F, T1> {
        private final List<App<?, ?>> fields;

        public P1(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(plus(fields, t2));
        }

        /**
         * Takes only a RecordCodecBuilder.Instance and returns a RecordCodecBuilder, unlike
         * DataFixerUpper, whose apply takes any Applicative and returns an App.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function<T1, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0]));
        }
    }

    public static final class P2<F, T1, T2> {
        private final List<App<?, ?>> fields;

        public P2(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(plus(fields, t3));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, BiFunction<T1, T2, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1]));
        }
    }

    public static final class P3<F, T1, T2, T3> {
        private final List<App<?, ?>> fields;

        public P3(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) {
            return new P4<>(plus(fields, t4));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function3<T1, T2, T3, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    public static final class P4<F, T1, T2, T3, T4> {
        private final List<App<?, ?>> fields;

        public P4(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T5> P5<F, T1, T2, T3, T4, T5> and(App<F, T5> t5) {
            return new P5<>(plus(fields, t5));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function4<T1, T2, T3, T4, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3]));
        }
    }

    public static final class P5<F, T1, T2, T3, T4, T5> {
        private final List<App<?, ?>> fields;

        public P5(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T6> P6<F, T1, T2, T3, T4, T5, T6> and(App<F, T6> t6) {
            return new P6<>(plus(fields, t6));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4]));
        }
    }

    public static final class P6<F, T1, T2, T3, T4, T5, T6> {
        private final List<App<?, ?>> fields;

        public P6(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T7> P7<F, T1, T2, T3, T4, T5, T6, T7> and(App<F, T7> t7) {
            return new P7<>(plus(fields, t7));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function6<T1, T2, T3, T4, T5, T6, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5]));
        }
    }

    public static final class P7<F, T1, T2, T3, T4, T5, T6, T7> {
        private final List<App<?, ?>> fields;

        public P7(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T8> P8<F, T1, T2, T3, T4, T5, T6, T7, T8> and(App<F, T8> t8) {
            return new P8<>(plus(fields, t8));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function7<T1, T2, T3, T4, T5, T6, T7, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6]));
        }
    }

    public static final class P8<F, T1, T2, T3, T4, T5, T6, T7, T8> {
        private final List<App<?, ?>> fields;

        public P8(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<? super R> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> function) {
            return instance.build(fields, a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7]));
        }
    }
}
