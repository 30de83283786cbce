package com.example.eltie.fragment;

import java.util.List;

public interface ListViewEvent {

   /**
    * Implementers receive the checked rows' total and their cart ids (null when only the total changed).
    */
   public void changData(int money,List<String> cartIds);
}
