package app.content;

// Content that a caller may hand on to ShareUtil.shareToFacebook
public class ShareContent {
}
