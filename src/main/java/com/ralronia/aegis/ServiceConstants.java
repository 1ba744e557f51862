package com.ralronia.aegis;

public class ServiceConstants {

    //BASE URL of the video platform's services: each service's address is its host and path after it
    public static String BASE_URL = "https://";
}
