package com.melnolio.delivery.orders.types
