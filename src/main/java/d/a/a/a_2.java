package d.a.a;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory that uses Gson to convert request and response bodies.
 */
public final class a_2 extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} for conversion.
     */
    public static a_2 a() {
        return a(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(Gson gson) {
        // Null is rejected here, so the failure shows up when the factory is built and not at the
        // first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new a_2(gson);
    }

    private final Gson gson;

    private a_2(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                             Retrofit retrofit) {
        // The adapter is looked up for the exact declared type, so generic type arguments are
        // kept. A type Gson cannot handle fails here, when the converter is requested.
        TypeToken<?> typeAdapter = TypeToken.get(type);
        TypeAdapter<?> adapter = gson.getAdapter(typeAdapter);
        return new c_2<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                            Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeToken<?> typeAdapter = TypeToken.get(type);
        TypeAdapter<?> adapter = gson.getAdapter(typeAdapter);
        return new b_2<>(gson, adapter);
    }
}
