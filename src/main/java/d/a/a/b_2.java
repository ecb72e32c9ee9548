package d.a.a;

import b.ab;
import b.v;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import d.e;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements e {
    private static final v MEDIA_TYPE = v.a("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object a(Object o) throws IOException {
        return b((T) o);
    }

    public ab b(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        // The writer encodes in UTF-8 to match the charset declared in MEDIA_TYPE, so the two must
        // change together.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the characters still buffered in the writer into the buffer. The body is
        // read only after this step.
        jsonWriter.close();
        return ab.a(MEDIA_TYPE, buffer.o());
    }
}
