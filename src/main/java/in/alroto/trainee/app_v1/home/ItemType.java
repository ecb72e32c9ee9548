/*
 * Row kinds of the menu, switched on in HomeMenuAdapter.getItemViewType.
 */
package in.alroto.trainee.app_v1.home;

public enum ItemType {
    Header, SectionHeader, NormalItem, GrayItem, Footer, ProfileEdit, Home, Empty, NormalItemArrow, AppVersion
}
