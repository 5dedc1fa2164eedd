// Stand-in for PictureSelector 2.2's LocalMedia (not served): a picked picture as a readable file.
package com.luck.picture.lib.entity

class LocalMedia(val path: String)
