/*
 * Names the two attachment kinds, Image and Resume.
 */
package in.alroto.trainee.app_v1.core;

public enum AttachmentType {Image, Resume}
