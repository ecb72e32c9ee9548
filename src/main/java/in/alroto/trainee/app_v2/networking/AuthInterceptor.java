package in.alroto.trainee.app_v2.networking;

import android.support.annotation.NonNull;

import b.ac;
import b.u;

import in.alroto.trainee.app_v1.core.AuthUtils;

import java.io.IOException;

/**
 * Adds the Authorization header to every outgoing request.
 */
public class AuthInterceptor implements u {
    @Override
    public ac a(@NonNull u.a_2 chain) throws IOException {

        // The header value is read from AuthUtils on every request, not cached.
        return chain.a(chain.a().e().a("Authorization", AuthUtils.getAuthHeader()).a());
    }
}
