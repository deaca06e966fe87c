package com.melnolio.delivery.ui._new.orders_stream.types
