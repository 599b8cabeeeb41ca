package com.jallatec.hfco2o.chat;

enum Permissions {
    GRANTED, // Indicates that you have been granted a particular permission.
    DENIED,  // Indicates that you have denied a particular permission.
    NOT_FOUND  //Indicates that particular permission was not found in your manifest.
}
