/*
 * Tells a plain response apart from an XML response.
 */
package in.alroto.trainee.app_v1.core;

public enum ResponseType {
    Response,
    XML_Response
}
