/*
 * The view the picker shows: home images, home albums, one folder's images, or none.
 */
package com.zalratec.popcollage.imagepicker;

enum PickerMode {
    HomeImages,
    HomeAlbums,
    ImagesInFolder,
    None;
}
