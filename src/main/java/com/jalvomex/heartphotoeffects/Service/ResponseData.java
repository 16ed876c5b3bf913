package com.jalvomex.heartphotoeffects.Service;

import lombok.Getter;

/**
 * The envelope the API server puts around each answer.
 */
@Getter
public class ResponseData<T> {
    private T data;
}
