package com.drarezo.weex.compontent

/**
 * The "RichText" component that WeexHelper registers for pages. No page or code of the app names a
 * member of it.
 */
class RichTextCompontent
