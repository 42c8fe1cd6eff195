// Stand-in for DataFixerUpper's Codec: decodes and encodes values over Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Bound to Gson JsonElement: parse and encodeStart take no DynamicOps argument in this stub,
 * unlike DataFixerUpper, whose Codec works over any format through a DynamicOps.
 */
public interface Codec<A> {
    DataResult<A> parse(JsonElement input);

    DataResult<JsonElement> encodeStart(A value);

    Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    /**
     * Rejects a number with a fraction, such as 2.5, where DataFixerUpper's INT reads any number
     * and truncates it with intValue.
     */
    Codec<Integer> INT = primitive("an int", p -> p.isNumber() && p.getAsDouble() == (int) p.getAsDouble(), JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
    Codec<Double> DOUBLE = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsDouble, JsonPrimitive::new);

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max
                ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return of(json -> INT.parse(json).flatMap(check), v -> check.apply(v).flatMap(INT::encodeStart));
    }

    // I may narrow A so that a codec built without a target type (A = Object) still takes a typed validator.
    @SuppressWarnings("unchecked")
    default <I extends A, S> Codec<S> comapFlatMap(Function<? super I, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).flatMap(a -> to.apply((I) a)), s -> encodeStart(from.apply(s)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).map(to), s -> encodeStart(from.apply(s)));
    }

    /**
     * In this stub one failing element turns the whole list into an error with every message
     * joined by "; " and nothing kept, whereas DataFixerUpper's list codec keeps the elements that
     * did decode as a partial result.
     */
    default Codec<List<A>> listOf() {
        return of(json -> {
            if (!(json instanceof JsonArray array)) return DataResult.error(() -> "Not a json array: " + json);
            List<A> values = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            for (JsonElement element : array) {
                DataResult<A> r = parse(element);
                r.error().ifPresentOrElse(e -> errors.add(e.message()), () -> values.add(r.result().orElseThrow()));
            }
            return errors.isEmpty() ? DataResult.success(List.copyOf(values)) : DataResult.error(() -> String.join("; ", errors));
        }, list -> {
            JsonArray array = new JsonArray();
            List<String> errors = new ArrayList<>();
            for (A value : list) {
                DataResult<JsonElement> r = encodeStart(value);
                r.error().ifPresentOrElse(e -> errors.add(e.message()), () -> array.add(r.result().orElseThrow()));
            }
            return errors.isEmpty() ? DataResult.success(array) : DataResult.error(() -> String.join("; ", errors));
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject input) {
                JsonElement json = input.get(name);
                return json == null ? DataResult.error(() -> "No key " + name + " in " + input) : parse(json);
            }

            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return encodeStart(value).map(json -> {
                    into.add(name, json);
                    return into;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            public DataResult<Optional<A>> decode(JsonObject input) {
                JsonElement json = input.get(name);
                return json == null || json.isJsonNull() ? DataResult.success(Optional.empty()) : field.decode(input).map(Optional::of);
            }

            public DataResult<JsonObject> encode(Optional<A> value, JsonObject into) {
                return value.isPresent() ? field.encode(value.get(), into) : DataResult.success(into);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        MapCodec<Optional<A>> field = optionalFieldOf(name);
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject input) {
                return field.decode(input).map(value -> value.orElse(defaultValue));
            }

            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return field.encode(Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value), into);
            }
        };
    }

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get, Function<A, JsonPrimitive> put) {
        return of(json -> json instanceof JsonPrimitive p && is.test(p) ? DataResult.success(get.apply(p)) : DataResult.error(() -> "Not " + what + ": " + json),
                value -> DataResult.success(put.apply(value)));
    }

    private static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decode, Function<A, DataResult<JsonElement>> encode) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement input) {
                return decode.apply(input);
            }

            public DataResult<JsonElement> encodeStart(A value) {
                return encode.apply(value);
            }
        };
    }
}
