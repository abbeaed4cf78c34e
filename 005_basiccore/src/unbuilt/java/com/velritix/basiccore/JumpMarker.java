package com.velritix.basiccore;

/**
 * Has no fields or methods.
 */
class JumpMarker
{
}
