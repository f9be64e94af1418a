package com.example.intoochanimation;

import android.view.View;

public class Constant {
	
	public static View root = null;
}
