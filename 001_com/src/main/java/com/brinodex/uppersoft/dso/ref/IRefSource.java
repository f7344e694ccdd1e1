package com.brinodex.uppersoft.dso.ref;

public interface IRefSource {

}
