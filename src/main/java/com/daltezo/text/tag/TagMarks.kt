package com.daltezo.text.tag

// Zero-length marks that the tag handlers open at a start tag and turn into spans at the end tag.

class Bold

class Italic

class Big

class Small

class Blockquote

class Sub

class Super

class Monospace

class Underline
