// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a codec for a JSON object from field codecs and getters.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Works only on Gson JSON objects, where DataFixerUpper's RecordCodecBuilder works on any format
 * through DynamicOps. Here group takes at most eight fields, while the library goes up to sixteen.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    // The builder may produce a subtype of O: without a target type O is Object and the record type comes from apply.
    @SuppressWarnings("unchecked")
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<?, ? extends O>> builder) {
        RecordCodecBuilder<?, ? extends O> built = builder.apply(new Instance<>());
        MapCodec<O> map = (MapCodec<O>) built.codec;
        return new Codec<>() {
            public DataResult<O> parse(JsonElement input) {
                return input instanceof JsonObject object ? map.decode(object) : DataResult.error(() -> "Not a json object: " + input);
            }

            public DataResult<JsonElement> encodeStart(O value) {
                return map.encode(value, new JsonObject()).map(object -> object);
            }
        };
    }

    public static final class Mu<O> {}

    public static final class Instance<O> {
        public <T1> Products.P1<Mu<O>, T1> group(RecordCodecBuilder<? extends O, T1> t1) {
            return new Products.P1<>(List.of(t1));
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(RecordCodecBuilder<? extends O, T1> t1, RecordCodecBuilder<? extends O, T2> t2) {
            return new Products.P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> Products.P3<Mu<O>, T1, T2, T3> group(RecordCodecBuilder<? extends O, T1> t1, RecordCodecBuilder<? extends O, T2> t2,
                RecordCodecBuilder<? extends O, T3> t3) {
            return new Products.P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4> Products.P4<Mu<O>, T1, T2, T3, T4> group(RecordCodecBuilder<? extends O, T1> t1, RecordCodecBuilder<? extends O, T2> t2,
                RecordCodecBuilder<? extends O, T3> t3, RecordCodecBuilder<? extends O, T4> t4) {
            return new Products.P4<>(List.of(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(RecordCodecBuilder<? extends O, T1> t1, RecordCodecBuilder<? extends O, T2> t2,
                RecordCodecBuilder<? extends O, T3> t3, RecordCodecBuilder<? extends O, T4> t4, RecordCodecBuilder<? extends O, T5> t5) {
            return new Products.P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<? extends O, T1> t1, RecordCodecBuilder<? extends O, T2> t2,
                RecordCodecBuilder<? extends O, T3> t3, RecordCodecBuilder<? extends O, T4> t4, RecordCodecBuilder<? extends O, T5> t5,
                RecordCodecBuilder<? extends O, T6> t6) {
            return new Products.P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }

        public <T1, T2, T3, T4, T5, T6, T7> Products.P7<Mu<O>, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<? extends O, T1> t1,
                RecordCodecBuilder<? extends O, T2> t2, RecordCodecBuilder<? extends O, T3> t3, RecordCodecBuilder<? extends O, T4> t4,
                RecordCodecBuilder<? extends O, T5> t5, RecordCodecBuilder<? extends O, T6> t6, RecordCodecBuilder<? extends O, T7> t7) {
            return new Products.P7<>(List.of(t1, t2, t3, t4, t5, t6, t7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<Mu<O>, T1, T2, T3, T4, T5, T6, T7, T8> group(RecordCodecBuilder<? extends O, T1> t1,
                RecordCodecBuilder<? extends O, T2> t2, RecordCodecBuilder<? extends O, T3> t3, RecordCodecBuilder<? extends O, T4> t4,
                RecordCodecBuilder<? extends O, T5> t5, RecordCodecBuilder<? extends O, T6> t6, RecordCodecBuilder<? extends O, T7> t7,
                RecordCodecBuilder<? extends O, T8> t8) {
            return new Products.P8<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8));
        }

        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<R, R> build(List<App<?, ?>> fields, Function<Object[], R> constructor) {
            List<RecordCodecBuilder<R, Object>> parts = (List<RecordCodecBuilder<R, Object>>) (List<?>) fields;
            return of(Function.identity(), new MapCodec<>() {
                public DataResult<R> decode(JsonObject input) {
                    Object[] values = new Object[parts.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        DataResult<Object> r = parts.get(i).codec.decode(input);
                        if (r.error().isPresent()) errors.add(r.error().get().message());
                        else values[i] = r.result().orElseThrow();
                    }
                    // When any field fails, the constructor is not called and no partial record is
                    // kept. The messages of all failed fields are joined with "; ".
                    return errors.isEmpty() ? DataResult.success(constructor.apply(values)) : DataResult.error(() -> String.join("; ", errors));
                }

                public DataResult<JsonObject> encode(R value, JsonObject into) {
                    List<String> errors = new ArrayList<>();
                    for (RecordCodecBuilder<R, Object> part : parts) {
                        part.codec.encode(part.getter.apply(value), into).error().ifPresent(e -> errors.add(e.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(into) : DataResult.error(() -> String.join("; ", errors));
                }
            });
        }
    }
}
