package in.alroto.trainee.app_v2.networking;

import android.support.annotation.Keep;

import b.ab;

import d.b.f;
import d.b.k;
import d.b.n;
import d.b.o;
import d.b.p;
import d.b.x;

/**
 * Each method takes a full URL per call; the JSON variants send the request string with a
 * Content-Type header of application/json.
 */
public interface RetroInterface {
    @f
    @Keep
    d.b_2<String> getApi(@x String url);

    @o
    @k(a = "Content-Type:application/json")
    @Keep
    d.b_2<String> getPOST(@x String url, @d.b.a_2 String request);

    @p
    @k(a = "Content-Type:application/json")
    @Keep
    d.b_2<String> getPUT(@x String url, @d.b.a_2 String request);

    @n
    @k(a = "Content-Type:application/json")
    @Keep
    d.b_2<String> getPatch(@x String url, @d.b.a_2 String request);

    @p
    @Keep
    d.b_2<String> uploadFile(@x String url, @d.b.a_2 ab file);

}
