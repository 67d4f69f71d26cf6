package com.rentedex.ctp.form.service;

public interface FormService {
}
