package com.norbetro.demo;

public final class R {}
