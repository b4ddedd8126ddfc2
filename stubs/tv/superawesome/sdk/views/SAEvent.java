// Stand-in for the SuperAwesome SDK's SAEvent type, which SAInterface names.
package tv.superawesome.sdk.views;

public enum SAEvent {
}
